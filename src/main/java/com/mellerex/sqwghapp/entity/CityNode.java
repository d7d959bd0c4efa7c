/*
 * A node of a serializable tree of coded items, where each node holds its children in subData and
 * its parent's id in parentId. It gives detailName as its spinner display text, value as its
 * string form, and can look up one child by code.
 */
package com.mellerex.sqwghapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 城市节点类
 */
public class CityNode implements Serializable, ISpannerData {

    public String id;
    public String code;
    public String value;
    public String detailName;
    public List<CityNode> subData;

    public String parentId;



    public String getShowText() {
        return detailName;
    }

    /**
     * Looks only one level down, at this node's direct children, and returns the matching child's
     * own children. It returns null when this node has no children, when no child's code matches,
     * or when the matching child has no children itself.
     */
    public List<CityNode> findNodeByCode(String code) {
        if (subData != null && subData.size() > 0) {
            for (int i = 0, size = subData.size(); i < size; i++) {
                if (subData.get(i).code.equals(code)) {
                    return subData.get(i).subData;
                }
            }
        }
        return null;
    }

    /**
     * Returns value, not detailName, so the string form can differ from the spinner's display
     * text.
     */
    public String toString() {
    return value;
}
}
