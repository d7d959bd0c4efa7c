package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class AddressDbAttaVo implements Serializable {
	private static final long serialVersionUID = 1L;
}
