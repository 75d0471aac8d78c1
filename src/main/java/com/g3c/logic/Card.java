/*
 * Represents a playing card as a suit number S (1–4) and a rank number N. It converts that pair to
 * and from the integer card codes of each game variant, the PlayingCard form and drawable image
 * names. Ranks 14 and 15 stand for ace and two; the tala helpers map them back to 1 and 2 so the
 * ace counts low. The class also holds selection state and static checks on groups of cards.
 */
package com.g3c.logic;

import com.welvivio.game.CardView;
import com.dalretix.doithuong.g3c.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Card {

	/**
	 * Biến lưu bộ (suit) của quân bài.
	 * 1 - spade (bích)
	 * 2 - tép (club)
	 * 3 - rô (diamond)
	 * 4 - cơ (heart)
	 */
	public int S;
	/**
	 * Biến lưu giá trị của quân bài.
	 */
	public int N;

	/**
	 * Mỗi card (lá bài) phải có View của nó.
	 */
	public CardView cardView;

    /**
     * Indexed by S - 1, so S must be 1 to 4.
     */
    private static char[] suits = {'s', 'c', 'd', 'h'};
	/**
	 * Indexed by N - 3, so N must be 3 to 15; N 14 maps to '1' and N 15 maps to '2'.
	 */
	private static char[] values = {'3', '4', '5', '6', '7', '8', '9', 't', 'j', 'q', 'k', '1', '2'};

	public Card() {
	}

	public Card(PlayingCard plcard) {
		S = plcard.getSuit_Integer();
		N = plcard.getIntegerValue();
		// A two is stored as 15 so that toPlayingCard's values[N - 3] lookup and tienlen ordering
		// both place it highest.
		if (N == 2) N = 15;
	}

	public PlayingCard toPlayingCard() {
		return new PlayingCard(suits[S - 1], values[N - 3]);
	}

	/**
	 * Khởi tạo Card.
	 * @param s
	 * @param n
	 */
	public Card(int s, int n) {
		S = s;
		N = n;
	}

	/**
	 * Codes 1 to 52 run 13 per suit; for example, code 14 gives suit 2 and raw value 1, which is
	 * stored as 14. encode reverses this.
	 */
	public static Card decode(int code) {		
		
		//0->51 ;s<53 ,s =(code-1)/13 +1
		int suit = ((code - 1) / 13) + 1;	
				
		//0->51 ;s<53 ,n =(code-1)%13 +1
		int value = ((code - 1) % 13) + 1;
		if (value == 1) value = 14; else if (value == 2) value = 15;
		
		
		return new Card(suit, value);
	}

    /**
     * Giải mã dữ liệu tiến lên.
     * @param code - giá trị đã được mã hóa.
     * @return Card sau khi được giải mã.
     */
    public static Card decode_tienlen(int code) {
        int suit = ((code - 1) / 13) + 1;
        // Ranks start at 3, so code 1 gives 3 and code 13 gives 15 (the two); encode_tienlen
        // reverses this.
        int value = ((code - 1) % 13) + 3;

        return new Card(suit, value);
    }

	public static Card decode_poker(int code) {
        int suit = ((code - 1) / 13) + 1;
        // Raw values run from 2 to 14, with the two remapped to 15; encode_poker reverses this.
        int value = ((code - 1) % 13) + 2;
		if (value == 2) value = 15; // 15 is the biggest card!!!!
        return new Card(suit, value);
    }

	public static Card decode_paypock(int code) {
        int suit = ((code - 1) / 13) + 1;
        int value = ((code - 1) % 13) + 1;
        return new Card(suit, value);
    }

	public int encode_tienlen() {
		// Gives code 1 for N = 3 of suit 1, which matches decode_tienlen.
		int code= (S-1)*13 +N-1-1;		
						
		return code;

    }

	public int encode_poker() {
		int n;
		if (N == 15) n = 2; else n = N;
		int code= (S-1)*13 +n-1;
        return code;
    }

	public static Card decode_luckycards(int code) {
		int suit = ((code - 1) / 13) + 1;
		int value = ((code - 1) % 13) + 2;
		if (value == 2) value = 15; // 15 is the biggest card!!!!
		return new Card(suit, value);
	}

	public int encode(){
		int code=0;
		int n;
		// Undoes the ace and two remapping so the result fits decode's 1 to 52 layout; for
		// example, S = 2 and N = 14 gives 14.
		if (N == 15) n = 2; else if (N == 14) n = 1; else n = N;
		code=(S-1)*(13)+n;		
				
		return code;
		
	} 
	public int Compare(Card c1)
	{
		// Compares rank only and ignores suit.
		if(N>c1.getN_tienlen())
			return 1;
		else if(N==c1.getN_tienlen())
			return 0;
		else
			return -1;
	}
	public int getS() {
		return S;
	}
	public void setS(int s) {
		S = s;
	}
	public int getN_tienlen() {
		return N;
	}
	public int getN_tala() {
		int n ;
		if (N == 14) n = 1; else if (N == 15) n = 2; else n = N;
		return  n;
	}
	public void setN(int n) {
		N = n;
	}
	private boolean isSelected;
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	

	public void invertSelected() {
        isSelected = !isSelected;
	    // cardView must be non-null here; after the toggle, the player's populateBochonButton and
	    // automaticSelectCards are called through it.
	    cardView.getController().getGameObject().thisPlayer.populateBochonButton();
	    cardView.getController().getGameObject().thisPlayer.automaticSelectCards();
	}
	
	public int getImageResourceId(){		
		int id=-1;
			try {
				// Finds the drawable field named by getPngName through reflection; if there is no
				// such field, the exception is printed and -1 is returned.
				id = R.drawable.class.getDeclaredField(getPngName()).getInt(null);
			} catch (SecurityException e) {				
				e.printStackTrace();
			} catch (NoSuchFieldException e) {				
				e.printStackTrace();
			} catch (IllegalArgumentException e) {				
				e.printStackTrace();
			} catch (IllegalAccessException e) {			
				e.printStackTrace();
			}
			return id;

	}
	
	public String getPngName()	{
		String pngName="";		
		int n;

		// For example, S = 4 and N = 14 give n = 1 and the name a_1co, while N = 0 gives
		// card_back.
		if (N == 15) n = 2; else if (N == 14) n = 1; else n = N;
		if(n==0)
			pngName="card_back";
		else
			pngName="a_"+String.valueOf(n)+getSuitInVietnamese();
		return pngName;
	}
		
	public String getSuitInVietnamese(){
		if(S==1)
			return "bich";
		else if(S==2)
				return "tep";
			else if(S==3)
				return "ro";
			else if(S==4)
				return "co";
		return "-1";
	}

	public static class TalaComparator implements Comparator<Card> {
		// A = 1, 2 = 2 (tala)
		@Override
		public int compare(Card o1, Card o2) {
			int S1 = o1.getS();
			int N1;
			// Ace and two become 1 and 2, and cards of equal rank are ordered by suit.
			if (o1.getN_tienlen() == 15) N1 = 2;
			else if (o1.getN_tienlen() == 14) N1 = 1;
			else N1 = o1.getN_tienlen();
			int S2 = o2.getS();
			int N2;
			if (o2.getN_tienlen() == 15) N2 = 2;
			else if (o2.getN_tienlen() == 14) N2 = 1;
			else N2 =o2.getN_tienlen();
			if (N1 > N2) {
				return 1;
			}
			if (N1 == N2) {
				if (S1 > S2) {
					return 1;
				}
			}
			return -1;
		}
	}
	public static boolean check_sanh_tala(List<Card> listCards) {
		// Sorting a copy leaves the caller's list in its original order.
		List<Card> lsCard = new ArrayList<>();
		for (Card card : listCards){
			lsCard.add(card);
		}
		Collections.sort(lsCard, new TalaComparator());

		// Needs at least three cards of one suit with consecutive ace-low ranks, such as 3, 4, 5
		// of hearts; Q, K, A fails because the ace counts as 1.
		if (lsCard.size() >= 3){
			int s = lsCard.get(0).getS();
			int n = lsCard.get(0).getN_tala();
			for (int i = 1; i < lsCard.size(); i++){
				Card temp = lsCard.get(i);
				if (temp.getS() != s) return false;
				if (temp.getN_tala() != n + 1) return false;
				s = temp.getS(); n = temp.getN_tala();
			}
			return true;
		} else return false;
	}

	public static boolean check_tu_quy(List<Card> listCard) {
		int size = listCard.size();
		// True only for exactly four cards of equal rank.
		if (size == 4) {				// Kong
			if( ((listCard.get(0).getN_tienlen() == listCard.get(1).getN_tienlen()) &&
					(listCard.get(0).getN_tienlen() == listCard.get(2).getN_tienlen()) &&
					(listCard.get(0).getN_tienlen() == listCard.get(3).getN_tienlen()))
				) { // 4 lá giống nhau

				return true;
			}
		}
		return false;
	}

	public static class TienlenComparator implements Comparator<Card> {
		@Override
		public int compare(Card o1, Card o2) {
			// Orders by N, where 15 (the two) is highest, and then by suit.
			if (o1.getN_tienlen() > o2.getN_tienlen()) return 1;
			else if (o1.getN_tienlen() == o2.getN_tienlen()){
				if (o1.getS()>o2.getS())return 1;
				return -1;
			} else return -1;
		}
	}

}
