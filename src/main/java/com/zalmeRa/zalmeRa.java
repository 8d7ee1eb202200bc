/*
 * Abstract channel model: subclasses map each channel in T to a long value and build the control
 * packet; GPS data defaults to null.
 */
package com.zalmeRa;

public abstract class zalmeRa
{
    public enum T
    {
        Htro,Aile,Rudd,Leve,              //摇杆通道
        tmHtro,tmAile,tmRudd,tmLeve,      //摇杆微调通道
        Take,Land,Stop,Roll,Head,Back,Speed,Lamp,//控制按键
        Gchk,Cchk
    }

    //根据通道获取控制量
    public abstract long getVl(T ch);
    //设置控制量
    public abstract void setVl(T ch,long vl);

    public byte[] getGpsData(){return null;}
    //获取控制数据包
    public abstract byte[] getCtrlData();

}
