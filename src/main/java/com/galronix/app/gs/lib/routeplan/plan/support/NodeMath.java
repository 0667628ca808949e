/*
 * Enumerates every ordering of the integers 0..size-1 by building a tree in which each level below
 * the root adds one value not yet used on that path. genPolyLineArray grows the tree depth-first,
 * records the leaves, and walks each leaf back to the root to read off its ordering. Node ids come
 * from an increasing counter, and parents are found by scanning allNodes, so both the tree and the
 * output grow as size!.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.Node;

import java.util.ArrayList;
import java.util.Arrays;

public class NodeMath {
    private ArrayList<Integer> list;
    private final int ROOT_NODE_ID = 0;
    private final int ROOT_NODE_VALUE = -1;
    private  int childNodeId;
    /**
     * The root has id 0, value -1 and parent id -1, and no node id matches that parent id.
     */
    private  Node rootNode = new Node(ROOT_NODE_VALUE,ROOT_NODE_ID,-1);
    private  ArrayList<Node> allNodes;
    private  ArrayList<Node> nodesWithNoChild;
    private int size;
    public NodeMath(int size){
        this.size = size;
        list = new ArrayList<>();
        nodesWithNoChild = new ArrayList<>();
        allNodes = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(i);
        }
        allNodes.add(rootNode);
    }


    /**
     * Leaves come out depth-first, with children in ascending value, so size 3 gives 012, 021,
     * 102, 120, 201, 210, and size 0 gives one empty list. The node lists are fields, so a later
     * call adds new leaves to those already recorded.
     */
    public ArrayList<ArrayList<Integer>> genPolyLineArray(){
        genNodeChildTree(rootNode);

        ArrayList<ArrayList<Integer>> polyWays = new ArrayList<>();
        for (int i = 0; i < nodesWithNoChild.size(); i++) {

            Integer[] poly = new Integer[size];
            Node aimNode = nodesWithNoChild.get(i);
            // Each leaf sits size levels below the root, so size steps fill the array from the end
            // and stop before reaching the root's -1.
            for (int j = size - 1; j >= 0 ; j--) {
                Node nodeValue = aimNode;
                poly[j] = nodeValue.getValue();
                aimNode = getParentNode(aimNode);
            }
            polyWays.add(new ArrayList<Integer>(Arrays.asList(poly)));
        }
        return polyWays;
    }

    private Node getParentNode(Node aimNode) {
        for (Node node :
                allNodes) {
            if (node.getNodeId() == aimNode.getParentId()) return  node;//根节点父节点默认为-1.
        }
        return null;

    }

    private void genNodeChildTree(Node node){
        ArrayList<Node> childNodes = genChildNodes(node);


        if (childNodes.isEmpty()){//判断这个节点是否是叶子节点。
            nodesWithNoChild.add(node);
        }else {
            allNodes.addAll(childNodes);
        }

        for (int i = 0; i < childNodes.size(); i++) {
            genNodeChildTree(childNodes.get(i));
        }
    }

    private ArrayList<Node> genChildNodes(Node baseNode) {
        ArrayList<Integer> childNodeList = (ArrayList<Integer>) list.clone();
        // Removes the values already on the path to the root, leaving the candidates for the next
        // level.
        childNodeList.removeAll(getUnOptional(baseNode));
        ArrayList<Node> childNodes = new ArrayList<>();
        for (int i = 0; i < childNodeList.size(); i++) {
            childNodes.add(new Node(baseNode.getNodeId(),++childNodeId,childNodeList.get(i)));
        }
        return childNodes;
    }
    /**
     * 获取出父节点数组。
     */
    private ArrayList<Integer> getUnOptional(Node baseNode) {
        int baseNodeId = baseNode.getNodeId();
        ArrayList<Integer> unOptionalNodeValueList = new ArrayList<>();
        // Stops at the root without looking up its parent, so getParentNode never returns null
        // here.
        while (baseNodeId != ROOT_NODE_ID){
            unOptionalNodeValueList.add(baseNode.getValue());
            baseNode = getParentNode(baseNode);
            baseNodeId = baseNode.getNodeId();
        }
        return unOptionalNodeValueList;
    }


}
