package com.mellerex.sqwghapp.entity.yq.transport;

import com.mellerex.sqwghapp.entity.yq.BaseObject;

/**
 * 患者转运
 */
public class PatientTransport extends BaseObject {

}
