/*
 * Binds JPA entity managers to the current thread outside a Play request, such as in batch jobs,
 * by calling Play's JPA class through reflection so one build runs against several Play versions.
 * init picks a path from PlayX.getPlayMinorVerion(). Minor version 2 fills the single thread-local
 * JPA holder, versions 3 to 5 bind one entity manager per named data source, and any other version
 * does nothing. Both paths first check whether the thread is already set up and then leave it
 * alone. Reflection lookup failures are printed and swallowed, while failures thrown by the
 * invoked JPA methods are rethrown unwrapped in a RuntimeException.
 */
package org.briratix.play;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Set;

import javax.persistence.EntityManager;

import org.briratix.tools.Check;

import play.db.DB;

/**
 * play环境下多数据源JPA初始化，用于批处理在单库下 预先运行初始化 JPA
 *
 */
public class JPAInit {

    /**
     * 特定数据库初始化  多数据源
     * 批处理 集中处理使用 多数据源情况下 手动初始化
     *
     * @param dbNames 数据源集合 实现支持多数据源情况
     */
    public static void init(String[] dbNames) {
        int version = PlayX.getPlayMinorVerion();
        switch (version) {
            case 2:
                try {
                    Class jpaClass = Class.forName("play.db.jpa.JPA");
                    Field localField = jpaClass.getField("local");

                    Class localFiledClass = Class.forName("java.lang.ThreadLocal");
                    // local is a static field, so the object passed to get is ignored.
                    Object local = localField.get(jpaClass);
                    // Only an empty slot is filled: a new JPA instance receives a fresh entity
                    // manager from newEntityManager in its entityManager field, and is then stored
                    // as this thread's value.
                    if (localFiledClass.getDeclaredMethod("get").invoke(local) == null) {
                        Method newEntityManagerFieldMethod = jpaClass.getDeclaredMethod("newEntityManager");
                        Object JPA = jpaClass.newInstance();
                        jpaClass.getField("entityManager").set(JPA, newEntityManagerFieldMethod.invoke(JPA));
                        Object local1 = jpaClass.getField("local").get(JPA);
                        localFiledClass.getDeclaredMethod("set", Object.class).invoke(local1, JPA);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // The cause is unwrapped so callers see the real error from the JPA call
                    // rather than the reflection wrapper.
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
            case 4:
            case 5:
                try {
                    Class jpaClass = Class.forName("play.db.jpa.JPA");
                    Object jpa = jpaClass.newInstance();
                    Method isInitializedMethod = jpaClass.getDeclaredMethod("isInitialized");

                    boolean isInitialized = (Boolean) isInitializedMethod.invoke(jpa);
                    // A thread that is already initialized is left as is.
                    if (!isInitialized) {
                        Method bindForCurrentThreadMethod = jpaClass.getDeclaredMethod("bindForCurrentThread", String.class, EntityManager.class, boolean.class);
                        Method newEntityManagerMethod = jpaClass.getDeclaredMethod("newEntityManager");
                        if (Check.isValid(dbNames)) {
                            // With explicit names, "default" is always bound through
                            // newEntityManager, even if it is missing from dbNames, and is skipped
                            // in the loop so it is not bound twice; every other name gets
                            // createEntityManager(name).
                            bindForCurrentThreadMethod.invoke(jpa, "default", newEntityManagerMethod.invoke(jpa), false);

                            Method createEntityManagerMethod = jpaClass.getDeclaredMethod("createEntityManager", String.class);
                            for (String key : dbNames) {
                                if (key.equals("default")) {
                                    continue;
                                }
                                bindForCurrentThreadMethod.invoke(jpa, key, createEntityManagerMethod.invoke(jpa, key), false);
                            }
                        } else {
                            // With no names given, every data source from play.db.Configuration is
                            // bound through createEntityManager, "default" included.
                            Class configurationClass = Class.forName("play.db.Configuration");
                            Method getDbNamesMethod = configurationClass.getDeclaredMethod("getDbNames");
                            Set<String> dbNamess = (Set<String>) getDbNamesMethod.invoke(configurationClass);
                            if (Check.isValid(dbNamess)) {
                                for (String key : dbNamess) {
                                    Method createEntityManagerMethod = jpaClass.getDeclaredMethod("createEntityManager", String.class);
                                    bindForCurrentThreadMethod.invoke(jpa, key, createEntityManagerMethod.invoke(jpa, key), false);
                                }
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
                break;
        }

    }

    /**
     * Same as init with no names, so on versions 3 to 5 every configured data source is bound.
     */
    public static void init() {
        init(null);
    }

    /**
     * 获取 jdbc 链接
     *
     * @return
     */
    public static Connection getPlayConnection() {
        return DB.getConnection();
    }
}
