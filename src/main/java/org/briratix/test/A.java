/*
 * Data holder whose public fields mostly carry javax.persistence Column marks. Its main prints the
 * current milliseconds and two values from Maths to standard error.
 */
package org.briratix.test;

import javax.persistence.Column;

import org.briratix.tools.Maths;

public class A {
    public String id;
    @Column
    public String account;

    @Column
    public String password;

    @Column
    public String phone;

    @Column
    public String userName;

    private String trueName;

    @Column
    public String portrait;//头像

    @Column
    public String issuper;//是否超级管理员


    public static void main(String[] args) {
        System.err.println("aa "+System.currentTimeMillis());
        System.err.println("aa "+Maths.getUUID_64());
        System.err.println("aa "+ Maths.getTimeRandomKey("00",2,20));

    }

}
