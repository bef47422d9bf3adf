/*
 * Holds the cart's product lines; setCart replaces the list outright, so lists taken earlier from
 * getCart stop tracking the cart.
 */
package me.evvivex.manzo.models;

import java.util.ArrayList;

/**
 * The cart's lines. getCart returns the live list, which callers edit in place.
 */
public class Cart {

	private ArrayList<Product> cart = new ArrayList<>();

	public ArrayList<Product> getCart() {
		return cart;
	}

	public void setCart(ArrayList<Product> cart) {
		this.cart = cart;
	}
}
