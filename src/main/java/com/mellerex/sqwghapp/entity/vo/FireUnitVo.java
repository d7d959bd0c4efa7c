package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.foundation.FireUnitInfo;

public class FireUnitVo extends FireUnitInfo {

}
