package com.mellerex.sqwghapp.entity.inspectionInfo;

import java.io.Serializable;

public class InspectCarDetail implements Serializable {
	private static final long serialVersionUID = 1L;
}
