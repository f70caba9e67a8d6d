package com.baidu.netprotocol;

import java.io.Serializable;

/**
 * Base of the parsed protocol entities (forms and their items). The entities are kept in
 * caches and passed between screens, so they are serializable.
 */
public class Args implements Serializable {

	/**
	 * A fixed value lets cached entities still deserialize after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	public Args() {
	}
}
