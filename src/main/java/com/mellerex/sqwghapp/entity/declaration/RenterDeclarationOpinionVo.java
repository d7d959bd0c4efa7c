package com.mellerex.sqwghapp.entity.declaration;

public class RenterDeclarationOpinionVo extends RoomerDeclarationOpinionVo {

}
