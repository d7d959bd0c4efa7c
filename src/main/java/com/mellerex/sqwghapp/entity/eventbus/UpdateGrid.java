package com.mellerex.sqwghapp.entity.eventbus;

/**
 * @说明: 刷新网格的Entity
 **/
public class UpdateGrid {
}
