// Stand-in for Baidu Map's Overlay: something placed on a map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
