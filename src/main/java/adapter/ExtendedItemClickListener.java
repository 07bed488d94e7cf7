/*
 * Sub-interface of ItemClickListener that adds no members, so implementers only supply
 * onItemClick.
 */
package adapter;

public interface ExtendedItemClickListener extends ItemClickListener {

}
