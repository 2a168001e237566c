/*
 * Tests how QueryHelper turns a select query into its row-count form. Cases cover subqueries,
 * distinct, keyword-like names and malformed input.
 */
package com.melnelor.bdf.base.common.helper;

import static org.junit.Assert.assertEquals;

import com.melnelor.bdf.base.common.exception.BusinessException;

import org.junit.Test;

public class QueryHelperTest {

    @Test
    public void buildsRowCountQuery() {
        // The select list is replaced by count(1) and the order by clause is dropped, which leaves
        // the space before it.
        assertEquals("select count(1) from User u where u.age > 1 ",
                QueryHelper.genRowCountQl("select u from User u where u.age > 1 order by u.name"));
        assertEquals("select count(1) from User u", QueryHelper.genRowCountQl("from User u"));
        // distinct keeps its select list inside count.
        assertEquals("select count( distinct u.name ) from User u",
                QueryHelper.genRowCountQl("select distinct u.name from User u"));
        // A from inside a parenthesised subquery is skipped, so only the top-level from is used.
        assertEquals("select count(1) from t where t.x = 1",
                QueryHelper.genRowCountQl("select (select max(y) from s) from t where t.x = 1"));
        assertEquals("select count(1) from User u",
                QueryHelper.genRowCountQl("select u.id, (select max(a.x) from (select x from A) a) from User u"));
        // Keywords embedded in names, such as fromDate, are not matched.
        assertEquals("select count(1) from User u",
                QueryHelper.genRowCountQl("select u.fromDate, u.selected, u.distinctName from User u"));
    }

    @Test(expected = BusinessException.class)
    public void unbalancedBracketsFail() {
        QueryHelper.genRowCountQl("select count(u from User u");
    }

    @Test(expected = BusinessException.class)
    public void missingFromFails() {
        QueryHelper.genRowCountQl("select 1");
    }
}
