/*
 * Callback that receives the id and name of a chosen category.
 */
package com.pribenix.apublic.popwindow;

public interface CategoryListener {
    void onCategorySelected(String categoryId, String categoryName);
}
