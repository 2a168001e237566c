/*
 * Derives a row-count query from a select or HQL query string. It finds the from clause belonging
 * to the outermost select, replaces everything before it with a count projection, and removes
 * order by clauses. Keywords are searched as whole words in a lowercased copy, and the positions
 * found there are used to cut the original string so identifiers keep their case.
 */
package com.melnelor.bdf.base.common.helper;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.util.base.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryHelper {

    protected static Logger logger = LoggerFactory.getLogger(QueryHelper.class);

    public static final String SELECT = "select";

    public static final String ROW_COUNT = "select count(1) ";

    public static final String FROM = "from";

    public static final String DISTINCT = "distinct";

    public static final String HQL_FETCH = "fetch";

    public static final String ORDER_BY = "order";

    /**
     * Case-insensitive and lazy: each "order by ..." is matched up to the end of the text or the
     * next "limit", so "from A order by x limit 10" becomes "from A limit 10"; every occurrence is
     * removed, including ones in subqueries.
     */
    public static final String ORDER_BY_CLAUSE_REGEX = "(?i)order\\sby\\s+[\\s\\S]+?(?=$|limit)";

    /**
     * 生成OQL的行数查询语句
     *
     * @param ql
     * @return
     */
    public static String genRowCountQl(String ql) {
        String lowercaseQl = ql.toLowerCase();
        // Only the totals of each parenthesis are compared, so ")(" still passes.
        if (StringUtil.countMatches(lowercaseQl, '(') != StringUtil.countMatches(lowercaseQl, ')')) {
            throw new BusinessException("查询语句括号不匹配：[{0}]", lowercaseQl);
        }

        int fromIndex = indexOfWord(lowercaseQl, FROM, 0);

        String selectRange = null;
        // A query starting directly with from, such as "from User u", just gets the plain count
        // prefix; otherwise a query with no from at all is rejected.
        if (fromIndex != 0) {
            if (fromIndex == -1) {
                throw new BusinessException("缺少from子句：[{0}]", lowercaseQl);
            }
        } else {
            fromIndex = 0;
            selectRange = ROW_COUNT;
        }


        if (selectRange == null) {
            // select与from个数须一致
            if (countWords(lowercaseQl, SELECT) != countWords(lowercaseQl, FROM)) {
                throw new BusinessException("{0}与{1}数量不匹配：[{2}]", SELECT, FROM, lowercaseQl);
            }

            // 取与最外层select对应的from
            int fromCount = 1;
            int selectCount = countWords(lowercaseQl.substring(0, fromIndex), SELECT);

            // Advance until the selects before the candidate from equal the froms seen. For
            // "select (select max(b) from T) from U", the first from has two selects before it, so
            // the second from is taken.
            while (selectCount > fromCount) {
                System.out.println(fromIndex + ":" + lowercaseQl.substring(0, fromIndex));
                int tempIndex = fromIndex + FROM.length();
                if (tempIndex >= lowercaseQl.length()) {
                    break;
                } else {
                    tempIndex = indexOfWord(lowercaseQl, FROM, tempIndex);
                    if (tempIndex < 0) {
                        break;
                    } else {
                        fromCount++;
                        fromIndex = tempIndex;
                        selectCount = countWords(lowercaseQl.substring(0, fromIndex), SELECT);
                    }
                }
            }

            // distinct anywhere in the query switches to counting the select list. This assumes
            // the query starts with select: "select distinct u.id from U u" becomes "select count(
            // distinct u.id ) from U u".
            if (indexOfWord(lowercaseQl, DISTINCT, 0) == -1) {
                selectRange = ROW_COUNT;
            } else {
                selectRange = "select count(" + ql.substring(SELECT.length(), fromIndex) + ") ";
            }

        }

        // The tail is cut from the original ql, not the lowercased copy, so its case is kept.
        String countQl = selectRange + ql.substring(fromIndex).replaceAll(ORDER_BY_CLAUSE_REGEX, "");
        logger.trace("count query : {}", countQl);

        return countQl;
    }

    /**
     * 从fromIndex起查找作为完整单词的关键字，未找到返回-1
     */
    private static int indexOfWord(String ql, String word, int fromIndex) {
        // The word is placed unescaped between word boundaries, so "from" does not match inside
        // "fromDate"; this suits only plain keywords.
        Matcher matcher = Pattern.compile("\\b" + word + "\\b").matcher(ql);
        return matcher.find(fromIndex) ? matcher.start() : -1;
    }

    /**
     * 统计作为完整单词的关键字个数
     */
    private static int countWords(String ql, String word) {
        int count = 0;
        // Each search restarts just past the previous match, so every whole-word occurrence is
        // counted once.
        for (int i = indexOfWord(ql, word, 0); i != -1; i = indexOfWord(ql, word, i + word.length())) {
            count++;
        }
        return count;
    }
}
