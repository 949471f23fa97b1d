/*
 * Creates objects and calls their methods from class-name strings through Java reflection.
 * invokeInstanceMethod splits a "package.Class.method" string at its last dot and builds the
 * object through createInstance, which uses the class's no-argument constructor. It then invokes a
 * public method on that object. createWithArgs instead picks a constructor matching the runtime
 * classes of its arguments. Reflection failures are logged and turn into a null result.
 */
package app.util;

import com.jalvirex.adf.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具
 * 
 */
public final class ReflectionUtil {

    /**
     * 创建实例, 以类名无参的方法获取参数, 再执行
     * 
     * @param command
     *            全完限定类名加上所调用的方法.
     * @param params
     *            方法参数
     * @return
     */
    public static Object invokeInstanceMethod(String command, Object... params) {
        // 最后一个点的索引
        int pointIndex = command.lastIndexOf(".");

        // 类全限定名
        String className = command.substring(0, pointIndex);
        // 方法名称
        String method = command.substring(pointIndex + 1);

        // 获取类实例
        Object obj = createInstance(className);

        // Stays null when the class can't be instantiated or the call fails. That result looks the
        // same as a method that returns null or is void.
        Object res = null;

        if (obj != null) {
            try {
                Method mthd = null;

                // 带参数的方法
                if (params != null && params.length > 0) {
                    // Only a public method whose sole parameter is Object[] matches; invoke passes
                    // params as that single argument.
                    mthd = obj.getClass().getMethod(method, Object[].class);

                    // The (Object) cast stops varargs from spreading params into separate
                    // arguments.
                    res = mthd.invoke(obj, (Object) params);
                }
                // 不带参数的方法
                else {
                    // With params null or empty, only a public no-argument method is looked up.
                    mthd = obj.getClass().getMethod(method);

                    res = mthd.invoke(obj);
                }
            }
            catch (SecurityException e) {
                // Each reflective failure is logged and leaves res null. An exception thrown by
                // the called method itself arrives wrapped in InvocationTargetException.
                Logger.info(ReflectionUtil.class, "@", e);
            }
            catch (NoSuchMethodException e) {
                Logger.info(ReflectionUtil.class, "@", e);
            }
            catch (IllegalArgumentException e) {
                Logger.info(ReflectionUtil.class, "@", e);
            }
            catch (IllegalAccessException e) {
                Logger.info(ReflectionUtil.class, "@", e);
            }
            catch (InvocationTargetException e) {
                Logger.info(ReflectionUtil.class, "@", e);
            }
        }

        return res;
    }

    /**
     * 创建实例
     * 
     * @param className
     *            类全名
     * @return
     */
    public static Object createInstance(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
            // Needs a no-argument constructor that this class can access. Failures are logged, and
            // null is returned.
            return clazz.newInstance();
        }
        catch (InstantiationException e) {
            Logger.info(ReflectionUtil.class, "@", e);
        }
        catch (IllegalAccessException e) {
            Logger.info(ReflectionUtil.class, "@", e);
        }
        catch (ClassNotFoundException e) {
            Logger.info(ReflectionUtil.class, "@", e);
        }

        return null;
    }

    /**
     * 创建带参数的实例
     * 
     * @param className
     *            类的全名
     * @param params
     *            构造参数
     * @return
     */
    public static Object createWithArgs(String className, Object... params) {

        Object obj = null;

        Class<?> clazz;

        try {
            Class<?>[] pcs = new Class<?>[params.length];

            for (int i = 0; i < pcs.length; i++) {
                // Parameter types are the arguments' runtime classes, so the constructor must
                // declare exactly those types. Passing 5 looks up Integer, not int or Number, and
                // a mismatch is logged as NoSuchMethodException. A null argument throws
                // NullPointerException here, which isn't caught.
                pcs[i] = params[i].getClass();
            }

            // 类对象
            clazz = Class.forName(className);

            Constructor<?> constructor = clazz.getConstructor(pcs);

            obj = constructor.newInstance(params);

        }
        catch (ClassNotFoundException e) {
            Logger.info(ReflectionUtil.class, "@", e);
        }
        catch (SecurityException e) {
            Logger.info(ReflectionUtil.class, "@", e);
        }
        catch (NoSuchMethodException e) {
            Logger.info(ReflectionUtil.class, "@", e);
        }
        catch (IllegalArgumentException e) {
            Logger.info(ReflectionUtil.class, "@", e);
        }
        catch (InstantiationException e) {
            Logger.info(ReflectionUtil.class, "@", e);
        }
        catch (IllegalAccessException e) {
            Logger.info(ReflectionUtil.class, "@", e);
        }
        catch (InvocationTargetException e) {
            Logger.info(ReflectionUtil.class, "@", e);
        }
        return obj;
    }

}
