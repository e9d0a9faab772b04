// Stand-in for the SenseTime SDK's Card: the base type of a recognised card.
package com.sensetime.card;

import java.io.Serializable;

public abstract class Card implements Serializable {
}
