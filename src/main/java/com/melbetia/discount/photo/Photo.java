package com.melbetia.discount.photo;

/**
 * A picture's extra data for the photo pager; the pager is always handed null.
 */
public class Photo {
}
