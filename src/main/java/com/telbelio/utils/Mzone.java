/*
 * Command-line simulation of a prize draw where a prize of value v wins with probability 1/v. main
 * takes the least common multiple of the nonzero values through getN and gives each prize common/v
 * consecutive slots in [0, common). It then counts 30000 uniform draws from getRandom per slot.
 * Draws past the last slot count as no prize.
 */
package com.telbelio.utils;

import java.util.ArrayList;
import java.util.Random;

public class Mzone {
	
	static Random r =new Random();
	public static void main(String[] args) {
		//5M,500M,IPODMP3,手机，笔记本电脑，演唱会门票
		Integer _5m=new Integer(5);
		Integer _500m=new Integer(30);
		Integer _ipod=new Integer(500);
		Integer _phone=new Integer(1000);
		Integer _notebook=new Integer(1500);
		Integer _jay=new Integer(50);//演唱会门票
		ArrayList  list=new ArrayList();
		if(_5m.intValue()!=0){
			list.add(_5m);
		}
		if(_500m.intValue()!=0){
			list.add(_500m);
		}
		if(_ipod.intValue()!=0){
			list.add(_ipod);
		}
		if(_phone.intValue()!=0){
			list.add(_phone);
		}
		if(_notebook.intValue()!=0){
			list.add(_notebook);
		}
		if(_jay.intValue()!=0){
			list.add(_jay);
		}
		
		
		// For 5, 30, 500, 1000, 1500 and 50 this is 3000, giving slots 600, 100, 6, 3, 2 and 60
		// wide that end at 771. So about 6000 of 30000 draws hit the first prize.
		int common=getN(list);
		System.out.println("最小公倍数:"+common);
		//各奖项命中次数
		int hit5m=0,hit500m=0,hitIpod=0,hitPhone=0,hitNotebook=0,hitJay=0,hitNone=0;
		//获得区域值 区间_5m:[0,first)  _500m:[first,second)  _ipod:[second,third) ...
		int first=0;
		// A zero-valued prize adds no slot, so its boundary equals the previous one and no
		// division by zero happens.
		if(_5m.intValue()!=0){
			first=common/_5m.intValue();
		}
		int second=first;
		if(_500m.intValue()!=0){
			second=first+common/_500m.intValue();
		}
		int third=second;
		if(_ipod.intValue()!=0){
			third=second+common/_ipod.intValue();
		}
		int four=third;
		if(_phone.intValue()!=0){
			four=third+common/_phone.intValue();
		}
		int fifth=four;
		if(_notebook.intValue()!=0){
			fifth=four+common/_notebook.intValue();
		}
		int sixth=fifth;
		if(_jay.intValue()!=0){
			sixth=fifth+common/_jay.intValue();
		}
		int count=30000;
		for(int x=0;x<count;x++){
			int n=getRandom(common);
			if(n>=0&&n<first){
				hit5m++;
			}else if(n>=first&&n<second){
				hit500m++;
			}else if(n>=second&&n<third){
				hitIpod++;
			}else if(n>=third&&n<four){
				hitPhone++;
			}else if(n>=four&&n<fifth){
				hitNotebook++;
			}else if(n>=fifth&&n<sixth){
				hitJay++;
			}else{
				hitNone++;
			}
		}
		System.out.println(
		"5m值:"+hit5m+
		" 500m值:"+hit500m+
		" ipodMP3:"+hitIpod+
		" 手机:"+hitPhone+
		" 笔记本电脑:"+hitNotebook+
		" 演唱会门票:"+hitJay+
		" 谢谢参与:"+hitNone
		);
		
	}
	 public static int gcd(int m,int n){ 
		          while(true){ 
		              // Euclid's algorithm, alternating remainders between m and n; gcd(1,5) sets
		              // m to 1, then n to 0, and returns 1. n must not be zero.
		              m=m%n; 
		              if(m==0){ 
		                 return n; 
		              } 
		              n=n%m; 
		              if(n==0){ 
		                 return m; 
		              } 
		          } 
		} 
    public static int gys(int z,int y){ 
        int c=gcd(z,y); 
	    return (z*y)/c; 
    }
    public static int getN(ArrayList  list){
    	// Folding gys over the list from 1 gives the least common multiple of all entries; an
    	// empty list yields 1.
    	int t=1;
    	for(int i=0;i<list.size();i++){
    		Integer temp=(Integer)list.get(i);
    		t=gys(t,temp);
    	}
    	return t;
    	
    }
	public static int getRandom(int y){
		int result=r.nextInt(y);
		return result;
	}
}
