package com.melvoza.bubbleview;

/** States of a bubble: the direction a gesture moves it in. */
public class BubbleState {

    public enum Direction {
        Left, Right, Up, Down, None
    }
}
