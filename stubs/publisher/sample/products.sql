-- Sample data for the stand-in publisher's service: run anew on every request.
CREATE TABLE products (pid INT PRIMARY KEY, name VARCHAR NOT NULL, image VARCHAR NOT NULL,
    description VARCHAR NOT NULL, del INT NOT NULL DEFAULT 0);
INSERT INTO products (pid, name, image, description) VALUES
(1, 'शिवजयंती विशेष', 'photo1.jpg', 'छत्रपती शिवाजी महाराजांच्या जीवनातील प्रेरक प्रसंग.'),
(2, 'Farming in the Monsoon', 'photo2.jpg', 'How farmers in Maharashtra plan their kharif season.'),
(3, 'मराठी भाषा दिन', 'photo3.jpg', 'मराठी भाषेचा गौरव करणारा विशेष लेख.'),
(4, 'Youth and Careers', 'photo4.jpg', 'Ten questions to ask before choosing a career.'),
(5, 'गडकिल्ल्यांची भटकंती', 'photo5.jpg', 'सह्याद्रीतील किल्ल्यांची सफर आणि त्यांचा इतिहास.'),
(6, 'Health: Morning Walks', 'photo6.jpg', 'Why a half-hour walk every morning matters.'),
(7, 'वारी आणि पंढरपूर', 'photo7.jpg', 'आषाढी वारीचा अनुभव आणि परंपरा.'),
(8, 'Startups in Pune', 'photo8.jpg', 'Young founders share what they learnt in their first year.'),
(9, 'शेतकरी आणि पाणी', 'photo9.jpg', 'दुष्काळात पाण्याचे नियोजन कसे करावे.'),
(10, 'Reading Habits', 'photo10.jpg', 'Small steps to read a book a month.'),
(11, 'गणेशोत्सव', 'photo11.jpg', 'सार्वजनिक गणेशोत्सवाची परंपरा आणि सामाजिक भान.'),
(12, 'Letters to the Editor', 'photo12.jpg', 'Readers write about last month''s issue.');
