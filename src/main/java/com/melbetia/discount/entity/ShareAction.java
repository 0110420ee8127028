/*
 * Declares a class with no fields or methods; instances carry no state.
 */
package com.melbetia.discount.entity;

public class ShareAction {
}
