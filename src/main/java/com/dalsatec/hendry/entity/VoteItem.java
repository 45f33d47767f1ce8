/*
 * Holds the state of one vote question alongside the LinearLayout it is drawn into. It carries the
 * option list, an item number, a single-choice flag and two maps for single and multiple
 * selections.
 */
package com.dalsatec.hendry.entity;

import android.widget.LinearLayout;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoteItem {
	private LinearLayout llVote;
	private VoteItemVoteList[] vl;
	private int item;
	/**
	 * Defaults to false, so an item is treated as multiple-choice until setSingle(true) is called.
	 */
	private boolean isSingle;
	/**
	 * Both maps start empty at construction, so they are non-null until a setter replaces them;
	 * callers can put entries without creating the map first.
	 */
	private HashMap<Integer, String> singleMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> multiMap = new HashMap<Integer, String>();

	public LinearLayout getLlVote() {
		return llVote;
	}

	public void setLlVote(LinearLayout llVote) {
		this.llVote = llVote;
	}

	public VoteItemVoteList[] getVl() {
		return vl;
	}

	public void setVl(VoteItemVoteList[] vl) {
		this.vl = vl;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public boolean isSingle() {
		return isSingle;
	}

	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public HashMap<Integer, String> getSingleMap() {
		return singleMap;
	}

	public void setSingleMap(HashMap<Integer, String> singleMap) {
		this.singleMap = singleMap;
	}

	public HashMap<Integer, String> getMultiMap() {
		return multiMap;
	}

	public void setMultiMap(HashMap<Integer, String> multiMap) {
		this.multiMap = multiMap;
	}

}
