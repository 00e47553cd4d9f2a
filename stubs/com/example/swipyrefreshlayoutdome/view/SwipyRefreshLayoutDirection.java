// Stand-in for SwipyRefreshLayout (a copied demo library, not in any registry): pull directions.
package com.example.swipyrefreshlayoutdome.view;

public enum SwipyRefreshLayoutDirection { TOP, BOTTOM, BOTH }
