/*
 * Turns one integer code per axis into a single BubbleState.Direction. On each axis only the codes
 * 1 and 2 count as movement, and getDirection reports a direction only when exactly one axis
 * moves; every other combination gives None.
 */
package com.melvoza.bubbleview;

public class GestureDirection {

    private int horizontalValue = 0;
    private int verticalValue = 0;

    public GestureDirection(int horizontalValue, int verticalValue) {
        this.horizontalValue = horizontalValue;
        this.verticalValue = verticalValue;
    }

    //水平移动
    private boolean isHorizontal(){
        return horizontalValue == 1 || horizontalValue == 2;
    }

    //垂直移动
    private boolean isVertical(){
        return verticalValue == 1 || verticalValue == 2;
    }

    /**
     * Horizontal 2 is Left and 1 is Right; vertical 2 is Up and 1 is Down. For example, (2, 0)
     * gives Left, (1, 2) moves on both axes and gives None, and (3, 1) gives Down because 3 is not
     * horizontal movement.
     */
    public BubbleState.Direction getDirection() {
        if (isHorizontal() && !isVertical()) {
            if (horizontalValue == 2) {
                return BubbleState.Direction.Left;
            } else if (horizontalValue == 1) {
                return BubbleState.Direction.Right;
            }
        } else if (!isHorizontal() && isVertical()) {
            if (verticalValue == 2) {
                return BubbleState.Direction.Up;
            } else if (verticalValue == 1) {
                return BubbleState.Direction.Down;
            }
        }
        return BubbleState.Direction.None;
    }

    public int getHorizontalValue() {
        return horizontalValue;
    }

    public int getVerticalValue() {
        return verticalValue;
    }
}
