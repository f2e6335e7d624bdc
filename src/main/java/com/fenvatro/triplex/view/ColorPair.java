/*
 * Holds a fill color and the second color its gradients blend toward.
 */
package com.fenvatro.triplex.view;

class ColorPair {
    public ColorPair(int fill, int shadow) {
        fillColor = fill;
        shadowColor = shadow;
    }
    
    int fillColor;
    int shadowColor;
}
