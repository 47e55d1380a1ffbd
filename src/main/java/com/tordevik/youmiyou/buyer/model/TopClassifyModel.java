package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;

/**
 * 顶部分类模型: the name and image of one top classify entry.
 */
public class TopClassifyModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String img;

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
