/*
 * Makes a random code from a fixed alphabet and draws it as a PNG picture returned as Base64 text,
 * with both methods drawing on one shared SecureRandom. outputImage takes the code as a parameter
 * rather than making one, so the text to check and the picture come from a single value.
 */
package com.torvarex.bigdata.haiheservice.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Captcha text and its picture.
 */
public class VerifyCodeUtils {

    /** Letters and digits that cannot be mistaken for one another (no 0/O, 1/I/L). */
    private static final String CODES = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";

    private static final Random random = new SecureRandom();

    public static String generateVerifyCode(int len) {
        StringBuilder code = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // nextInt(31) picks each of the 31 characters with equal chance; a len of 0 gives an
            // empty string.
            code.append(CODES.charAt(random.nextInt(CODES.length())));
        }
        return code.toString();
    }

    /**
     * PNG of the code, w x h pixels, as Base64 text (no data: prefix).
     */
    public static String outputImage(int w, int h, String code) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(235, 235, 235));
            g.fillRect(0, 0, w, h);
            // noise lines
            g.setStroke(new BasicStroke(1f));
            // Twelve light lines (each channel 150 to 219) go under the text; w and h must be
            // positive, since nextInt rejects zero.
            for (int i = 0; i < 12; i++) {
                g.setColor(randomColor(150, 220));
                g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h));
            }
            int n = code.length();
            // Width share per character, capped at h - 4 and at least 8: for w 120, h 40 and four
            // characters, 120 / 4 = 30 is below 36, so 30. max(n, 1) keeps an empty code from
            // dividing by zero.
            int fontSize = Math.max(8, Math.min(h - 4, w / Math.max(n, 1)));
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
            // n + 1 slots for n characters: with the numbers above step is 24, so characters sit
            // at x 12, 36, 60 and 84, baseline 20 + 10 = 30.
            int step = w / (n + 1);
            for (int i = 0; i < n; i++) {
                g.setColor(randomColor(20, 130));
                double angle = (random.nextDouble() - 0.5) * 0.6;
                int x = step * i + step / 2;
                int y = h / 2 + fontSize / 3;
                // Tilt up to 0.3 radians either way around the character's own base point, then
                // undo it so the next character starts unrotated.
                g.rotate(angle, x, y);
                g.drawString(String.valueOf(code.charAt(i)), x, y);
                g.rotate(-angle, x, y);
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static Color randomColor(int from, int to) {
        int span = to - from;
        return new Color(from + random.nextInt(span), from + random.nextInt(span), from + random.nextInt(span));
    }
}
