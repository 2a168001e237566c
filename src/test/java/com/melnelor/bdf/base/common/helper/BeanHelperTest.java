/*
 * Unit tests for BeanHelper field copying, list conversion, single-property extraction and
 * required-field checks. They use a small User hierarchy whose id lives in a superclass. Summary
 * and Broken show that a target's own copyProperties(User) method is used, and that an exception
 * from it surfaces as BusinessException.
 */
package com.melnelor.bdf.base.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.melnelor.bdf.base.common.exception.BusinessException;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BeanHelperTest {

    static class Base {
        Long id;
    }

    static class User extends Base {
        String name;
        int age;

        User() {
        }

        User(Long id, String name, int age) {
            this.id = id;
            this.name = name;
            this.age = age;
        }
    }

    /**
     * age is an Integer here, so User's int age is not assignable and stays null after copying.
     */
    static class UserView extends Base {
        String name;
        Integer age;
    }

    static class Summary {
        String text;

        /**
         * Own copy logic, which the helper runs, as the tom/30 assertion shows, since no field of
         * User is named text.
         */
        void copyProperties(User user) {
            text = user.name + "/" + user.age;
        }
    }

    static class Broken {
        String name;

        void copyProperties(User user) {
            throw new IllegalStateException(user.name);
        }
    }

    private final User tom = new User(1L, "tom", 30);
    private final User ann = new User(2L, "ann", 25);

    @Test
    public void copiesProperties() {
        UserView view = BeanHelper.copyProperties(tom, new UserView());
        assertEquals(Long.valueOf(1L), view.id);
        assertEquals("tom", view.name);
        assertNull(view.age);

        // Naming "name" restricts the copy to that field, so id stays null and age keeps its
        // default 0.
        User copy = BeanHelper.copyProperties(tom, User.class, "name");
        assertNull(copy.id);
        assertEquals("tom", copy.name);
        assertEquals(0, copy.age);

        List<User> copies = BeanHelper.copyProperties(Arrays.asList(tom, ann), User.class);
        assertEquals(30, copies.get(0).age);
        assertEquals("ann", copies.get(1).name);

        assertEquals("tom/30", BeanHelper.copyProperties(tom, Summary.class).text);
    }

    @Test(expected = BusinessException.class)
    public void failingOwnCopyFails() {
        BeanHelper.copyProperties(tom, new Broken());
    }

    @Test
    public void picksOnePropertyOfEachBean() {
        assertEquals(Arrays.asList("tom", "ann"), BeanHelper.copyPropertyToList(Arrays.asList(tom, ann), String.class, "name"));
    }

    @Test
    public void convertsListIncludingOrExcluding() {
        // true treats the names as exclusions, so everything but name is copied; false copies only
        // name.
        List<User> excluded = BeanHelper.convertList(Arrays.asList(tom), User.class, true, "name");
        assertEquals(Long.valueOf(1L), excluded.get(0).id);
        assertNull(excluded.get(0).name);
        assertEquals(30, excluded.get(0).age);

        List<User> included = BeanHelper.convertList(Arrays.asList(tom), User.class, false, "name");
        assertNull(included.get(0).id);
        assertEquals("tom", included.get(0).name);
    }

    @Test
    public void checksRequiredFields() {
        BeanHelper.checkNullable(tom, new String[]{"id", "name"}, "{0}不能为空");
        // A blank value counts as missing, and so does a field the class lacks; the {0} in the
        // pattern becomes the field name.
        assertCheckFails(new User(3L, " ", 1), "name", "name不能为空");
        assertCheckFails(new User(null, "bob", 1), "id", "id不能为空");
        assertCheckFails(tom, "email", "email不能为空");
    }

    /**
     * Passes only if checkNullable throws BusinessException with exactly the expected message.
     */
    private void assertCheckFails(User user, String field, String message) {
        try {
            BeanHelper.checkNullable(user, new String[]{field}, "{0}不能为空");
            fail();
        } catch (BusinessException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
