/*
 * Builds a tree of privileges. Each node wraps one Privilege, and its children sit in a TreeSet
 * ordered by index and then by code text. Jackson flattens the wrapped privilege's fields into the
 * node's own JSON and writes the children under "children". Equality and hashing use only the
 * privilege code, while the children set relies on the comparator alone.
 */
package com.torvarex.bigdata.haiheservice.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.util.Comparator;
import java.util.TreeSet;

public class PrivilegeNode {

    @JsonUnwrapped
    private final Privilege privilege;

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Privilege getPrivilege() {
        return privilege;
    }

    public PrivilegeNode(Privilege privilege) {
        this.privilege = privilege;
        // The index is copied once here. A later setIndex does not reorder a node already held in
        // a parent's set, so set it before calling addChildren.
        this.index = privilege.getIndex();
    }

    @JsonProperty("children")
    public TreeSet<PrivilegeNode> treeSet = new TreeSet<>(new Comparator<PrivilegeNode>() {
        @Override
        public int compare(PrivilegeNode o1, PrivilegeNode o2) {
            int index = o1.getIndex();
            int index2 = o2.getIndex();
            if (index > index2) {
                return 1;
            }
            if (index < index2) {
                return -1;
            }
            // String.valueOf turns a null code into the text "null" instead of throwing.
            return String.valueOf(o1.getPrivilege().getCode()).compareTo(String.valueOf(o2.getPrivilege().getCode()));
        }
    });

    public void addChildren(PrivilegeNode node) {
        treeSet.add(node);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PrivilegeNode) {
            PrivilegeNode node = (PrivilegeNode) obj;
            // A node whose privilege code is null throws here and in hashCode.
            return node.getPrivilege().getCode().equals(this.privilege.getCode());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.privilege.getCode().hashCode();
    }
}
