// A list of entities shown as one group, e.g. the manager or the market apps.
package com.fenlario.common.entity;

import java.util.ArrayList;

public class Group<T> extends ArrayList<T> {
}
