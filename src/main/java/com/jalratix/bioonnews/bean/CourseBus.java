package com.jalratix.bioonnews.bean;

/**
 * Empty class with no fields or methods, so its instances carry no data.
 */
public class CourseBus {

}
