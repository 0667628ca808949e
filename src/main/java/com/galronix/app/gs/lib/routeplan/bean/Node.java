/*
 * Read-only node that links to its parent by id, not by reference; walking up means finding the
 * node whose nodeId equals this parentId.
 */
package com.galronix.app.gs.lib.routeplan.bean;

/**
 * 排列树的节点
 */
public class Node {
    private int parentId;
    private int nodeId;
    private int value;

    public Node(int parentId, int nodeId, int value) {
        this.parentId = parentId;
        this.nodeId = nodeId;
        this.value = value;
    }

    public int getParentId() {
        return parentId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getValue() {
        return value;
    }
}
