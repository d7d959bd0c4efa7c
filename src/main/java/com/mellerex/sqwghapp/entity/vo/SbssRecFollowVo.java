package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.sbss.SbssRecFollow;
import java.io.Serializable;

public class SbssRecFollowVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String id_card_type;
	private String id_number;
	private String name;
	private String relation;
	private String sex;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_card_type() {
		return id_card_type;
	}
	public void setId_card_type(String id_card_type) {
		this.id_card_type = id_card_type;
	}
	public String getId_number() {
		return id_number;
	}
	public void setId_number(String id_number) {
		this.id_number = id_number;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public static SbssRecFollowVo fromEntity(SbssRecFollow entity) {
		SbssRecFollowVo vo = new SbssRecFollowVo();
		vo.id = entity.getId();
		vo.name = entity.getName();
		vo.sex = entity.getSex();
		vo.relation = entity.getRelation();
		vo.id_number = entity.getId_number();
		vo.id_card_type = entity.getId_card_type();
		return vo;
	}
}
