package com.torvarex.bigdata.haiheservice.afterprocessor;

import com.torvarex.bigdata.haiheservice.bean.HotNews;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TableHotNewsAfterProcessor implements IAfterProcessor<List<HotNews>> {

    @Override
    public void process(List<HotNews> facetResults) {
        for (HotNews hotNews : facetResults) {
            String eventDesc = hotNews.getDescription();
            // Every "[[+_+]]" marker is removed before the text is split into pieces on the
            // literal "`n`".
            eventDesc = eventDesc.replaceAll("\\[\\[\\+_\\+\\]\\]", "");
            String[] split = eventDesc.split("`n`");
            StringBuilder temp = new StringBuilder();
            int length = split.length;
            for(int i=0;i<length;i++){
                String s = split[i];
                // Blank pieces are dropped. Kept pieces are joined with '\n', and none is added
                // after the final piece.
                if(StringUtils.isNotBlank(s)){
                    temp.append(s);
                    if(i!=length-1){
                        temp.append('\n');
                    }
                }
            }
            hotNews.setDescription(temp.toString());
        }
    }


}
