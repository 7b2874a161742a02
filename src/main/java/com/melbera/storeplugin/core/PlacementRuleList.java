/*
 * Parses a comma-separated list of placement rules, each a single number or a colon-joined pair,
 * and counts how many of each kind were kept.
 */
package com.melbera.storeplugin.core;

import android.text.TextUtils;

import java.util.ArrayList;

public class PlacementRuleList {
    ArrayList<PlacementRule> rules = new ArrayList<>();
    int singleCount = 0;
    int pairCount = 0;

    public static PlacementRuleList parse(String raw) {
        PlacementRuleList pcfg = new PlacementRuleList();

        // Null or empty input gives an empty list with both counts at zero.
        if (!TextUtils.isEmpty(raw)) {
            String rawTrim = raw.trim();
            String[] positions = rawTrim.split("\\s*,\\s*");

            for (int i=0;i<positions.length;i++) {
                String posSeg = positions[i];
                // Example: "1:2, 3, x:4" yields a pair (1,2) and a single (3); "x:4" is dropped
                // because its first part fails to parse, so singleCount and pairCount are both 1.
                String[] st = posSeg.split("\\s*:\\s*");

                PlacementRule r = new PlacementRule();
                if (st.length > 0) {
                    r.first = parseIntOrDefault(st[0], -1);
                    if (st.length > 1) {
                        r.second = parseIntOrDefault(st[1], -1);
                    }
                }
                // A first value of -1, parsed or literal, marks the segment invalid and it is not
                // added.
                if (r.hasFirst()) {
                    if (r.isSingle()) pcfg.singleCount++;
                    else if (r.isPair()) pcfg.pairCount++;

                    pcfg.rules.add(r);
                }
            }
        }
        return pcfg;
    }

    private static int parseIntOrDefault(String v, int defVal) {
        int vret = defVal;
        try {
            // Any exception here, not just NumberFormatException, leaves defVal as the result.
            vret = Integer.parseInt(v.trim());
        } catch (Exception e) {
        }
        return vret;
    }

    public static class PlacementRule {
        int first = -1;
        int second = -1;

        public boolean hasFirst() {
            return first != -1;
        }

        public boolean isSingle() {
            return (first != -1 && second == -1);
        }

        public boolean isPair() {
            return (first != -1 && second != -1);
        }
    }
}
