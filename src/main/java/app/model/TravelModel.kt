/*
 * A data class with private name, image resource and link properties, exposed through explicit
 * getters. Equality and copy come from the data class.
 */
package app.model

data class TravelModel(private val name:String,
                       private val image:Int,
                       private val link: String) {

    fun getImage():Int{
        return this.image
    }

    fun getLink():String{
        return this.link
    }
    fun getName():String{
        return this.name
    }
}
