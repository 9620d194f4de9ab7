/*
 * RecyclerView adapter that shows one title row per damage category and reports the tapped
 * category through onItemClick. Both the list and the callback can be swapped after creation with
 * setData and setItemClickListener.
 */
package de.fenvonia.flinkster.damage.damagecategories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategory
import de.fenvonia.flinkster.bw.R

import kotlinx.android.synthetic.main.item_damage_category.view.*

class DamageCategoriesAdapter(
    var damageCategories: List<DamageCategory>,
    var onItemClick: (DamageCategory) -> Unit
) : RecyclerView.Adapter<DamageCategoriesAdapter.DamageCategoryViewHolder>() {

    override fun onBindViewHolder(holder: DamageCategoryViewHolder, position: Int) {
        // The click lambda looks the item up only when tapped, so it reports whatever category
        // sits at that position in the current list.
        holder.bind(damageCategories[position].title) {
            onItemClick(damageCategories[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DamageCategoryViewHolder {
        return DamageCategoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_damage_category, parent, false)
        )
    }

    override fun getItemCount(): Int = damageCategories.size

    fun setData(data: List<DamageCategory>) {
        damageCategories = data
        // Redraws every row, because no difference from the old list is computed.
        notifyDataSetChanged()
    }

    fun setItemClickListener(onClick: (DamageCategory) -> Unit) {
        onItemClick = onClick
    }

    class DamageCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(title: String, itemClick: () -> Unit) {
            with(itemView) {
                text_title.text = title
                // Each bind replaces the listener on a recycled row.
                setOnClickListener { itemClick() }
            }
        }
    }
}
