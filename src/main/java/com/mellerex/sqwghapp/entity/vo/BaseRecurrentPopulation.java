/*
 * Holds the card and residence details of one migrant person: card type and number, issue and
 * expiry dates, residence type, inflow reason and a key-focus flag. Each field has a plain getter
 * and setter.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.util.Date;

/**
 * 流动人口
 */

public class BaseRecurrentPopulation {


    /**
     * 办证类型
     */

    private String handleCardType;

    /**
     * 办证编号
     */
    private String cardNumber;

    /**
     * 办证时间
     */
    private Date registerDate;

    /**
     * 证件有效期
     */
    private Date cardOutDate;
    /**
     * 居住性质
     */
    private String residenceType;
    /**
     * 流入原因
     */
    private String inflowReason;

    /**
     * 是否重点关注人员
     */
    private boolean isKeyFocusPerson;

    /**
     * inflowReason and residenceType are free strings, and no fixed set of values is checked here.
     */
    public String getInflowReason() {
        return inflowReason;
    }

    public void setInflowReason(String inflowReason) {
        this.inflowReason = inflowReason;
    }

    public String getHandleCardType() {
        return handleCardType;
    }

    public void setHandleCardType(String handleCardType) {
        this.handleCardType = handleCardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * The Date getters and setters pass the same object in and out. Changing a returned Date with
     * setTime therefore also changes the value held here.
     */
    public Date getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    public Date getCardOutDate() {
        return cardOutDate;
    }

    public void setCardOutDate(Date cardOutDate) {
        this.cardOutDate = cardOutDate;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public void setResidenceType(String residenceType) {
        this.residenceType = residenceType;
    }

    /**
     * The flag is a primitive boolean that starts as false. Its accessors are named
     * isKeyFocusPerson and setIsKeyFocusPerson.
     */
    public boolean isKeyFocusPerson() {
        return isKeyFocusPerson;
    }

    public void setIsKeyFocusPerson(boolean isKeyFocusPerson) {
        this.isKeyFocusPerson = isKeyFocusPerson;
    }
}
