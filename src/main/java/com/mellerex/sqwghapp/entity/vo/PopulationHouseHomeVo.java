/*
 * Serializable link between a person and a house. It holds ID number, name, sex, family ties, home
 * registration type, homer_id, house_id and two separate ids, id and id1. All values are Strings
 * with plain accessors.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class PopulationHouseHomeVo implements Serializable {
    /**
     * The leading uppercase in this field name is kept in its getter and setter, getID_number and
     * setID_number.
     */
    private String ID_number;
    private String family_ties;
    private String home_reg_type;
    private String homer_id;
    private String house_id;
    private String id;
    /**
     * A separate field from id. Neither setter updates the other, so each must be set on its own.
     */
    private String id1;
    private String name;
    private String sex;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getID_number() {
        return ID_number;
    }

    public void setID_number(String ID_number) {
        this.ID_number = ID_number;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getId1() {
        return id1;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public String getHomer_id() {
        return homer_id;
    }

    public void setHomer_id(String homer_id) {
        this.homer_id = homer_id;
    }

    public String getHome_reg_type() {
        return home_reg_type;
    }

    public void setHome_reg_type(String home_reg_type) {
        this.home_reg_type = home_reg_type;
    }
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getFamily_ties() {
        return family_ties;
    }

    public void setFamily_ties(String family_ties) {
        this.family_ties = family_ties;
    }

}
