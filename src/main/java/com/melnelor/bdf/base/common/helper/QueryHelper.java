package com.melnelor.bdf.base.common.helper;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.util.base.StringUtil;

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

    public static final String ORDER_BY_CLAUSE_REGEX = "(?i)order\\sby\\s+[\\s\\S]+?(?=$|limit)";

    /**
     * 生成OQL的行数查询语句
     *
     * @param ql
     * @return
     */
    public static String genRowCountQl(String ql) {
        String countQl = null;
        String lowercaseQl = ql.toLowerCase();
        if (StringUtil.countMatches(lowercaseQl, '(') != StringUtil.countMatches(lowercaseQl, ')')) {
            throw new BusinessException("查询语句括号不匹配：[{0}]", lowercaseQl);
        }

        int fromIndex = ql.toLowerCase().indexOf(FROM);

        String selectRange = null;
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
            if (StringUtil.countMatches(lowercaseQl, SELECT) != StringUtil.countMatches(lowercaseQl, FROM)) {
                throw new BusinessException("{0}与{1}数量不匹配：[{2}]", SELECT, FROM, lowercaseQl);
            }

            // 取与最外层select对应的from
            String s = lowercaseQl.substring(0, fromIndex);
            int fromCount = 1;
            int selectCount = StringUtil.countMatches(s, SELECT);

            while (selectCount > fromCount) {
                System.out.println(fromIndex + ":" + lowercaseQl.substring(0, fromIndex));
                int tempIndex = fromIndex + FROM.length();
                if (tempIndex >= lowercaseQl.length()) {
                    break;
                } else {
                    tempIndex = lowercaseQl.indexOf(FROM, tempIndex);
                    if (tempIndex < 0) {
                        break;
                    } else {
                        fromCount++;
                        fromIndex = tempIndex;
                    }
                }
            }

            if (lowercaseQl.indexOf(DISTINCT) == -1) {
                selectRange = ROW_COUNT;
            } else {
                selectRange = "select count(" + ql.substring(SELECT.length(), fromIndex) + ") ";
            }

        }

        countQl = selectRange + ql.substring(fromIndex).replaceAll(ORDER_BY_CLAUSE_REGEX, "");
        logger.trace("count query : {}", countQl);

        return countQl;
    }
}
