/*
 * Describes one news channel: a local id, a display name, a server list id, a selected flag and a
 * sort position. It is Serializable. ChannelManage builds these from its built-in defaults or from
 * database rows, and stores them through ChannelDao.
 */
package com.jalratix.bioonnews.bean;

import java.io.Serializable;

/**
 * 成员管理的实体类
 */
public class ChannelItem implements java.io.Serializable {
    private static final long serialVersionUID = -6465237897027410019L;
    /**
     * 栏目对应ID
     */
    public Integer id;
    /**
     * 栏目对应NAME
     */
    public String name;
    public String list_id;//对应服务器列表ID
    public Integer selected;
    public Integer orderId;

    /**
     * Unboxes the Integer id, so calling it before id is set, as after the no-argument
     * constructor, throws NullPointerException.
     */
    public int getId() {
        return id;
    }


    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Unboxes orderId the same way, so it throws NullPointerException while orderId is still null.
     */
    public int getOrderId() {
        return orderId;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "ChannelItem [id=" + id + ", name=" + name + ", selected=" + selected + ", list_id=" + list_id + "]";
    }

    /**
     * The primitive arguments are autoboxed into the Integer fields. The built-in defaults pass an
     * orderId equal to the id and a selected value of 1.
     */
    public ChannelItem(int id, String name, int orderId, int selected, String list_id) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
        this.list_id = list_id;
    }

    public ChannelItem() {
    }


}
