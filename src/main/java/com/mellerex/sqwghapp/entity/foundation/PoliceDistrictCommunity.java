package com.mellerex.sqwghapp.entity.foundation;

public class PoliceDistrictCommunity {

}
