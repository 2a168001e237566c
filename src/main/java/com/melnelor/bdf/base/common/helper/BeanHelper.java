/*
 * Reflection helpers that copy properties into an existing bean, a new instance of a class, or a
 * list of new instances, and check that named fields are non-null and non-blank. Single-object
 * copying first looks for a copyProperties method declared on the target class and otherwise
 * delegates to BeanUtil. The class-based and list-based overloads all funnel into that
 * single-object copy. Reflection and copy failures are rethrown as BusinessException with the
 * original as cause.
 */
package com.melnelor.bdf.base.common.helper;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.bdf.util.base.BeanUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanHelper {

    protected static final Logger logger = LoggerFactory.getLogger(BeanHelper.class);

    /**
     * 拷贝对象属性，传入对象时，若目标对象定义了copyProperties方法，则执行该方法
     *
     * @param source
     * @param target
     * @param includeProperties
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T copyProperties(Object source, T target, String... includeProperties) {
        // A null source gives null even when a target was supplied, so callers must not assume the
        // target comes back.
        if (source == null) {
            return null;
        }

        try {
            if (target != null) {
                // 如果对象自身定义有copyProperties方法，则执行
                try {
                    // getDeclaredMethod sees only methods declared on the target's own class, not
                    // inherited ones, and the parameter type must equal the source's runtime class
                    // exactly.
                    Method method = target.getClass().getDeclaredMethod("copyProperties", source.getClass());
                    // On this custom path includeProperties is ignored; an exception thrown inside
                    // the custom method is not caught here and is wrapped by the outer catch.
                    method.invoke(target, source);
                    return target;
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    // Only interfaces the source's class implements directly are tried, in
                    // declaration order, and the first one matching a declared copyProperties
                    // wins.
                    for (Class<?> itf : source.getClass().getInterfaces()) {
                        try {
                            logger.trace("接口[{}]定义了copyProperties(T)", itf);
                            Method method = target.getClass().getDeclaredMethod("copyProperties", itf);
                            method.invoke(target, source);
                            return target;
                        } catch (NoSuchMethodException | IllegalAccessException e1) {
                            // 尝试下一个接口
                        }
                    }
                }
            }


            // Reached when target is null or no matching custom method exists; includeProperties
            // limits which properties BeanUtil copies.
            return (T) BeanUtil.copyProperties(source, target, includeProperties);
        } catch (Exception e) {
            throw new BusinessException(e, "copyProperties时出错");
        }

    }

    @SuppressWarnings("unchecked")
    public static <S, T> T copyProperties(S source, Class<T> targetClass, String... includeProperties) {
        if (source == null) {
            return null;
        }

        try {
            // newInstance needs an accessible no-arg constructor; an instantiation failure is
            // wrapped the same way as a copy failure.
            return copyProperties(source, targetClass.newInstance(), includeProperties);
        } catch (Exception e) {
            throw new BusinessException(e, "copyProperties时出错");
        }
    }

    @SuppressWarnings("unchecked")
    public static <S, T> List<T> copyProperties(List<S> sources, Class<T> targetClass, String... includeProperties) {
        // A null list yields an empty list, and a null element yields a null entry because the
        // per-item copy returns null for a null source.
        List<T> list = new ArrayList<T>();
        if (sources != null) {
            for (S source : sources) {
                list.add(copyProperties(source, targetClass, includeProperties));
            }
        }

        return list;
    }

    public static <S, T> List<T> copyPropertyToList(List<S> objects, Class<T> targetClass, String propertyName) {
        try {
            return BeanUtil.copyPropertyToList(objects, targetClass, propertyName);
        } catch (Exception e) {
            throw new BusinessException(e, "copyPropertyToList时出错");
        }
    }

    /**
     * Fields are checked in array order and the first one that is missing, null or blank throws;
     * errorMessage is a MessageFormat pattern whose {0} receives the field name.
     */
    public static void checkNullable(Object obj, String[] fields, String errorMessage) {
        Object objValue = null;
        for (String field : fields) {
            try {
                objValue = getObjectFieldValue(obj, field);
            } catch (Exception e) {
                // Any read failure, including a null obj or unknown field, is reported with the
                // caller's message and the underlying exception as cause.
                throw new BusinessException(e, errorMessage, field);
            }
            if (objValue == null) {
                throw new BusinessException(errorMessage, field);
            } else if (objValue instanceof String) {
                // Whitespace-only values count as empty, so "  " fails the same way as "".
                if (((String) objValue).trim().equals("")) {
                    throw new BusinessException(errorMessage, field);
                }
            }
        }
    }

    /**
     * Reads the field itself rather than through a getter, forcing accessibility so private fields
     * can be read.
     */
    protected static Object getObjectFieldValue(Object obj, String fieldName) {
        if (obj == null) {
            throw new BusinessException("对象为null，无法获取属性[{0}]", fieldName);
        }
        Field field = BeanUtil.getField(obj.getClass(), fieldName);

        if (field == null) {
            throw new BusinessException("类[{0}]中不存在属性[{1}]", obj.getClass().toString(), fieldName);
        }

        try {
            BeanUtil.makeAccessible(field);

            return field.get(obj);
        } catch (Exception e) {
            throw new BusinessException(e, "从对象中获取属性[{0}]的值时出错", fieldName);
        }
    }

    /**
     * 复制对象字段
     *
     * @param source
     * @param clazz
     * @param exclude
     * @param properties
     * @return
     */
    public static <T, S> List<T> convertList(List<S> source, Class<T> clazz, boolean exclude, String... properties) {
        // With exclude false the names are used as-is as the include list; with exclude true they
        // are inverted against the fields of clazz.
        String[] includeProperties = properties;

        if (!ArrayUtil.isEmpty(properties)) {
            List<String> includeList = new ArrayList<String>();
            if (exclude) {
                HashSet<String> excludeSet = new HashSet<String>(Arrays.asList(properties));
                // Candidate names come from the target class clazz, not the source elements, and
                // only fields passing isCommonField qualify.
                Set<Field> allField = BeanUtil.getAllFields(clazz);
                for (Field field : allField) {
                    if (isCommonField(field.getModifiers())) {
                        if (!excludeSet.contains(field.getName())) {
                            includeList.add(field.getName());
                        }
                    }
                }

                if (includeList.size() > 0) {
                    includeProperties = includeList.toArray(new String[0]);
                }

            }
        }
        List<T> newContent = null;

        // A null or empty include list means every property BeanUtil handles is copied.
        if (ArrayUtil.isEmpty(includeProperties)) {
            newContent = BeanHelper.copyProperties(source, clazz);
        } else {
            newContent = BeanHelper.copyProperties(source, clazz, includeProperties);
        }

        return newContent;
    }

    /**
     * 判断是否常规字段
     *
     * @param modifiers
     * @return
     */
    static boolean isCommonField(int modifiers) {
        // Of these modifiers only static, final and transient can appear on a field, so a private
        // volatile field counts as common while a private final one does not.
        if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers) && !Modifier.isAbstract(modifiers) && !Modifier.isSynchronized(modifiers)) {
            return true;
        }
        return false;
    }
}
