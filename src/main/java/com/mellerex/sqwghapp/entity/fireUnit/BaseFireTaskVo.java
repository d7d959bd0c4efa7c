/*
 * A plain holder with no logic beyond accessors. It has six string fields named _f, _s, _m, _op,
 * _md and _c, a sql string, an untyped rows value and int page and total.
 */
package com.mellerex.sqwghapp.entity.fireUnit;

public class BaseFireTaskVo {
    private String _f;
    /**
     * Typed as Object, so callers must check its type and cast it to whatever they stored.
     */
    private Object rows;
    private String sql;
    private String _s;
    private String _m;
    private String _op;
    private String _md;
    private String _c;
    /**
     * page and total start at 0 until set.
     */
    private int page;
    private int total;

    public String get_f() {
        return _f;
    }

    public void set_f(String _f) {
        this._f = _f;
    }

    public Object getRows() {
        return rows;
    }

    public void setRows(Object rows) {
        this.rows = rows;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String get_s() {
        return _s;
    }

    public void set_s(String _s) {
        this._s = _s;
    }

    public String get_m() {
        return _m;
    }

    public void set_m(String _m) {
        this._m = _m;
    }

    public String get_op() {
        return _op;
    }

    public void set_op(String _op) {
        this._op = _op;
    }

    public String get_md() {
        return _md;
    }

    public void set_md(String _md) {
        this._md = _md;
    }

    public String get_c() {
        return _c;
    }

    public void set_c(String _c) {
        this._c = _c;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
