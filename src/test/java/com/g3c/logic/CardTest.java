/*
 * Tests Card's encodings, its round trip through a playing-card value, the run and four-of-a-kind
 * checks, the two comparators and the image lookups. cards() builds a hand from suit/value pairs.
 * Several assertions pin concrete values, such as decode(14) yielding suit 2 and value 14, so
 * changes to a codec show up as failures here.
 */
package com.g3c.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalretix.doithuong.g3c.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
	static List<Card> cards(int... suitValue) {
		List<Card> list = new ArrayList<Card>();
		// Arguments are read in pairs of suit then value; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < suitValue.length; i += 2)
			list.add(new Card(suitValue[i], suitValue[i + 1]));
		return list;
	}

	@Test
	public void everyCodecGivesBackTheCodeItDecoded() {
		// All 52 codes must survive a round trip through each codec; decode_luckycards is paired
		// with encode_poker.
		for (int code = 1; code <= 52; code++) {
			assertEquals(code, Card.decode(code).encode());
			assertEquals(code, Card.decode_paypock(code).encode());
			assertEquals(code, Card.decode_tienlen(code).encode_tienlen());
			assertEquals(code, Card.decode_poker(code).encode_poker());
			assertEquals(code, Card.decode_luckycards(code).encode_poker());
		}
		assertEquals(14, Card.decode(14).N);
		assertEquals(2, Card.decode(14).S);
		assertEquals(15, Card.decode_poker(1).N);
	}

	@Test
	public void aPlayingCardGivesBackTheSameCard() {
		for (int s = 1; s <= 4; s++)
			for (int n = 3; n <= 15; n++) {
				Card back = new Card(new Card(s, n).toPlayingCard());
				assertEquals(s, back.S);
				assertEquals(n, back.N);
			}
	}

	@Test
	public void aTalaRunIsThreeOrMoreOfOneSuitInARowWithTheAceLow() {
		// Values 14 and 15 count low here, so 14-15-3 of one suit forms a run. The method sorts
		// the list in place, leaving the 3 first.
		List<Card> run = cards(2, 3, 2, 14, 2, 15);
		assertTrue(Card.check_sanh_tala(run));
		assertEquals(3, run.get(0).N);
		// These fail: 12-13-14 (14 is not high), mixed suits, only two cards, and a gap between 5
		// and 7.
		assertFalse(Card.check_sanh_tala(cards(1, 12, 1, 13, 1, 14)));
		assertFalse(Card.check_sanh_tala(cards(1, 5, 2, 6, 1, 7)));
		assertFalse(Card.check_sanh_tala(cards(1, 5, 1, 6)));
		assertFalse(Card.check_sanh_tala(cards(3, 5, 3, 7, 3, 8)));
	}

	@Test
	public void fourOfAKindIsExactlyFourOfOneRank() {
		assertTrue(Card.check_tu_quy(cards(1, 9, 2, 9, 3, 9, 4, 9)));
		assertFalse(Card.check_tu_quy(cards(1, 9, 2, 9, 3, 9, 4, 10)));
		assertFalse(Card.check_tu_quy(cards(1, 9, 2, 9, 3, 9)));
	}

	@Test
	public void comparisonsFollowTheirGamesRanks() {
		// Compare ignores the suit on equal values and returns 1 when the value is higher, 15 over
		// 14.
		assertEquals(0, new Card(1, 7).Compare(new Card(4, 7)));
		assertEquals(1, new Card(1, 15).Compare(new Card(4, 14)));
		List<Card> hand = cards(4, 15, 1, 14, 2, 3, 1, 3);
		Collections.sort(hand, new Card.TienlenComparator());
		// The Tienlen order puts the 3s first and 14 and 15 last, while the Tala order puts 14 and
		// 15 before the 3s.
		assertEquals(Arrays.asList("a_3bich", "a_3tep", "a_1bich", "a_2co"), names(hand));
		Collections.sort(hand, new Card.TalaComparator());
		assertEquals(Arrays.asList("a_1bich", "a_2co", "a_3bich", "a_3tep"), names(hand));
	}

	static List<String> names(List<Card> hand) {
		List<String> names = new ArrayList<String>();
		for (Card c : hand)
			names.add(c.getPngName());
		return names;
	}

	@Test
	public void aCardFindsItsOwnFaceAndNoCardTheBack() throws Exception {
		assertEquals("a_1co", new Card(4, 14).getPngName());
		assertEquals(R.drawable.a_1co, new Card(4, 14).getImageResourceId());
		assertEquals(R.drawable.a_2tep, Card.decode_tienlen(26).getImageResourceId());
		// Suit 0 with value 0 maps to the card back.
		assertEquals(R.drawable.card_back, new Card(0, 0).getImageResourceId());
		Set<String> images = new HashSet<String>();
		for (int code = 0; code <= 52; code++)
			images.add(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("src/main/res/drawable",
					(code == 0 ? "card_back" : Card.decode(code).getPngName()) + ".png"))));
		// 53 distinct encodings mean the back and all 52 faces are different image files.
		assertEquals(53, images.size());
	}
}
