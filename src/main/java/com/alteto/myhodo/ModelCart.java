/*
 * Keeps HomePkg items in a list in the order they were added, with lookup by index and a
 * membership test.
 */
package com.alteto.myhodo;

import com.alteto.myhodo.objects.HomePkg;

import java.util.ArrayList;

public class ModelCart {

    private ArrayList<HomePkg> cartProducts;

    public ModelCart(){

        cartProducts = new ArrayList<>();

    }

    public HomePkg getProducts(int pPosition){


        // An index outside 0 to size-1 throws IndexOutOfBoundsException.
        return cartProducts.get(pPosition);

    }

    public void setProducts(HomePkg Products){

        // Duplicates are not rejected; adding the same item twice stores it twice.
        cartProducts.add(Products);
    }

    public int getCartSize(){

        return cartProducts.size();
    }

    public ArrayList<HomePkg> getList()
    {
        // Returns the live list, so changes made through it change the cart.
        return cartProducts;
    }

    public boolean checkProductInCart(HomePkg aProduct){

        boolean productIncart = false;


            // Matching uses HomePkg.equals.
            if(cartProducts.contains(aProduct)){

                productIncart = true;

            }


         return productIncart;


    }

}
