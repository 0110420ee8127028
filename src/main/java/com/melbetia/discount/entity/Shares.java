package com.melbetia.discount.entity;

/**
 * Item type of the unused Que lists; no field of it is read.
 */
public class Shares {

    public static class DataBean {
    }
}
