package com.mellerex.sqwghapp.entity.notice;

public class NoticeAnnouncement {

}
