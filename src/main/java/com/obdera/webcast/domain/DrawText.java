/*
 * Holds one piece of text placed on a document page of the chat drawing board: page, document id,
 * font size, colour, position, width and message. It is Serializable so it can be passed or stored
 * whole, with a fixed serialVersionUID.
 */
package com.obdera.webcast.domain;

import java.io.Serializable;

/**
 * 聊天画板的实体
 */
public class DrawText implements Serializable {
	/**
	 * A fixed ID keeps serialized forms readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -2234990820585370603L;

	private Integer page_id;
	private String doc_id;// 文档id
	private Integer fontsize;// 字体大小
	private Integer color;//画笔color
	private float loc_x;
	private float loc_y;
	private float fontwidth;
	private String message;

	public Integer getPage_id() {
		return page_id;
	}

	public void setPage_id(Integer page_id) {
		this.page_id = page_id;
	}

	public String getDoc_id() {
		return doc_id;
	}

	public void setDoc_id(String doc_id) {
		this.doc_id = doc_id;
	}

	public Integer getFontsize() {
		return fontsize;
	}

	public void setFontsize(Integer fontsize) {
		this.fontsize = fontsize;
	}

	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		this.color = color;
	}

	public float getFontwidth() {
		return fontwidth;
	}

	/**
	 * The Integer argument is unboxed and widened to float, so passing null throws
	 * NullPointerException; the same holds for setLoc_x and setLoc_y.
	 */
	public void setFontwidth(Integer fontwidth) {
		this.fontwidth = fontwidth;
	}

	public float getLoc_x() {
		return loc_x;
	}

	public void setLoc_x(Integer loc_x) {
		this.loc_x = loc_x;
	}

	public float getLoc_y() {
		return loc_y;
	}

	public void setLoc_y(Integer loc_y) {
		this.loc_y = loc_y;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
