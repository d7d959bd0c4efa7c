/*
 * An empty class; its instances carry no data, only their type.
 */
package com.mellerex.sqwghapp.entity.eventbus;

public class CheckEntity {
}
