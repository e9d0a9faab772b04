// Stand-in for the SenseTime SDK's IDCard: the text read from one side of a Chinese ID card.
// Serializable, so it travels in an Intent (getSerializableExtra).
package com.sensetime.idcard;

import com.sensetime.card.Card;

public class IDCard extends Card {

    public enum Side { FRONT, BACK }

    private final Side side;
    private String name, sex, nation, year, month, day, address, id, authority, validity;

    public IDCard(String name, String sex, String nation, String year, String month, String day,
                  String address, String id) {
        side = Side.FRONT;
        this.name = name;
        this.sex = sex;
        this.nation = nation;
        this.year = year;
        this.month = month;
        this.day = day;
        this.address = address;
        this.id = id;
    }

    public IDCard(String authority, String validity) {
        side = Side.BACK;
        this.authority = authority;
        this.validity = validity;
    }

    public Side getSide() { return side; }

    public String getStrName() { return name; }

    public String getStrSex() { return sex; }

    public String getStrNation() { return nation; }

    public String getStrYear() { return year; }

    public String getStrMonth() { return month; }

    public String getStrDay() { return day; }

    public String getStrAddress() { return address; }

    public String getStrID() { return id; }

    public String getStrAuthority() { return authority; }

    public String getStrValidity() { return validity; }

    public String getFrontalInfo() {
        return name + " " + sex + " " + nation + " " + year + "-" + month + "-" + day + " " + address + " " + id;
    }

    public String getBackSideInfo() {
        return authority + " " + validity;
    }
}
