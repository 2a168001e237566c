/*
 * Reflection helpers that read and write fields directly, not through getters or setters. Field
 * lookup walks a class and then each superclass, so inherited fields are found. copyProperties
 * builds on that lookup to copy same-named, type-compatible fields between unrelated classes, and
 * copyPropertyToList reads one field from every element of a list.
 */
package com.melnelor.bdf.util.base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 基于字段的对象工具类
 */
public class BeanUtil {

    /**
     * 取类或其父类中声明的字段，不存在时返回null
     *
     * @param clazz
     * @param fieldName
     * @return
     */
    public static Field getField(Class<?> clazz, String fieldName) {
        // Searches from the given class upward, and the first declaring class wins, so a subclass
        // field hides a same-named superclass field; interfaces are not searched.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // 到父类中查找
            }
        }
        return null;
    }

    public static void makeAccessible(Field field) {
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
    }

    /**
     * 取类及其父类中声明的全部字段
     *
     * @param clazz
     * @return
     */
    public static Set<Field> getAllFields(Class<?> clazz) {
        // Insertion order puts the class's own fields before those of each superclass.
        Set<Field> fields = new LinkedHashSet<Field>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /**
     * 将源对象中同名且类型兼容的字段值拷贝到目标对象，指定属性名时只拷贝这些属性
     *
     * @param source
     * @param target
     * @param includeProperties
     * @return target
     */
    public static Object copyProperties(Object source, Object target, String... includeProperties) throws IllegalAccessException {
        // An empty include list, from null or from no names, means every field is copied.
        List<String> includes = includeProperties == null ? new ArrayList<String>() : Arrays.asList(includeProperties);
        for (Field targetField : getAllFields(target.getClass())) {
            int modifiers = targetField.getModifiers();
            // Static and final target fields are never written.
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                    || (!includes.isEmpty() && !includes.contains(targetField.getName()))) {
                continue;
            }
            Field sourceField = getField(source.getClass(), targetField.getName());
            // Assignability is checked on the declared types, so a primitive never fills its
            // wrapper: an int age is skipped for an Integer target, which stays null.
            if (sourceField == null || Modifier.isStatic(sourceField.getModifiers())
                    || !targetField.getType().isAssignableFrom(sourceField.getType())) {
                continue;
            }
            makeAccessible(sourceField);
            makeAccessible(targetField);
            targetField.set(target, sourceField.get(source));
        }
        return target;
    }

    /**
     * 取列表中每个对象的某个属性值
     *
     * @param objects
     * @param targetClass
     * @param propertyName
     * @return
     */
    public static <S, T> List<T> copyPropertyToList(List<S> objects, Class<T> targetClass, String propertyName) throws IllegalAccessException {
        // Each element's field is looked up on that element's own runtime class, so the list may
        // mix subclasses; cast throws ClassCastException if a value is not a T.
        List<T> values = new ArrayList<T>();
        for (S object : objects) {
            Field field = getField(object.getClass(), propertyName);
            makeAccessible(field);
            values.add(targetClass.cast(field.get(object)));
        }
        return values;
    }
}
