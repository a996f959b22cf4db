/*
 * Holds a fixed table of bracketed emoji text tokens and a reverse lookup from each token to its
 * position in that table. The static block fills emojiIndexMap once, when the class loads, by
 * walking the array in order. So get(token) returns that token's array index, and iterating the
 * map follows array order.
 */
package com.galrerex.miido.im.cache;

import java.util.LinkedHashMap;

public class EmojiData {
    /**
     * Position in this array is the index stored in emojiIndexMap, so "[惊讶]" maps to 0 and "[撇嘴]"
     * to 1. The array is public and not final, but the map is built from it only once at class
     * load, so later changes here never reach the map.
     */
    public static String[] emojiTexts = {
            "[惊讶]",
            "[撇嘴]",
            "[色]",
            "[发呆]",
            "[得意]",
            "[流泪]",
            "[害羞]",
            "[闭嘴]",
            "[睡]",
            "[大哭]",
            "[尴尬]",
            "[发怒]",
            "[调皮]",
            "[呲牙]",
            "[微笑]",
            "[难过]",
            "[酷]",
            "[囧]",
            "[抓狂]",
            "[吐]",
            "[偷笑]",
            "[可爱]",
            "[白眼]",
            "[傲慢]",
            "[饥饿]",
            "[困]",
            "[惊恐]",
            "[流汗]",
            "[憨笑]",
            "[大兵]",
            "[奋斗]",
            "[咒骂]",
            "[疑问]",
            "[嘘]",
            "[晕]",
            "[捂脸]",
            "[衰]",
            "[骷髅]",
            "[敲打]",
            "[再见]",
            "[耶]",
            "[亲亲]",
            "[VIP]",
            "[哈欠]",
            "[鄙视]",
            "[哭笑]",
            "[猪头]",
            "[嘿哈]",
            "[恐惧]",
            "[生病]",
            "[小恶魔]",
            "[红包]",
            "[购物车]",
            "[蛋糕]",
            "[啤酒]",
            "[炸弹]",
            "[菜刀]",
            "[上课铃]",
            "[努力]",
            "[便便]",
            "[咖啡]",
            "[棒棒糖]",
            "[钱袋]",
            "[玫瑰]",
            "[凋谢]",
            "[上课]",
            "[爱心]",
            "[心碎]",
            "[麦克风]",
            "[日历]",
            "[铅笔]",
            "[彩虹]",
            "[奖杯]",
            "[金牌]",
            "[太阳]",
            "[月亮]",
            "[强]",
            "[药]",
            "[握手]",
            "[胜利]",
            "[OK]",
            "[举手]",
            "[豆苗]",
            "[100分]",
            "[看书]",
            "[指上]",
            "[指下]",
            "[指左]",
            "[指右]",
            "[西瓜]",
            "[笔记]",
            "[叉号]",
            "[对勾]",
            "[惊叹号]",
            "[觅豆]",
            "[跑步]",
            "[祈祷]",
            "[擦汗]",
            "[庆祝]",
            "[鼓掌]",
            "[赞]",
            "[加油]",
            "[掌声]",
            "[老师辛苦]",
            "[安静]",
            "[好的]",
            "[给力]",
            "[谢谢]",
            "[不客气]"
    };

    /**
     * A LinkedHashMap keeps insertion order, so key iteration yields the tokens in the same order
     * as emojiTexts.
     */
    public final static LinkedHashMap<String, Integer> emojiIndexMap = new LinkedHashMap<>();

    static {
        for (int i = 0; i < emojiTexts.length; i++) {
            // put replaces any earlier value, so a token listed twice would keep only its last
            // index.
            emojiIndexMap.put(emojiTexts[i], i);
        }
    }
}
