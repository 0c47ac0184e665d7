/*
 * Abstract type with three run overloads taking from and to, plus an optional duration and delay.
 */
package org.briratix.tools;

/**
 * 动画
 */
public abstract class Animation {

    public abstract void run(double from,double to);

    public abstract void run(double from,double to,long duration);

    public abstract void run(double from,double to,long duration,long delay);
}
